/*
 * Holds the state of one adjustment control: its name, maximum, reset value, current progress,
 * previous progress, a changed flag and two int resource values. The previous progress starts at
 * the reset value, not at the initial progress passed in.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;

public class CMBean_Myadjust implements CMSHARE {
    private String name;
    private int maxprogress;
    private int chushi;//恢复
    private int progress;//当前进度表
    private int oldprogress;//上次进度
    private boolean haschange;
    private int src;//显示的
    private int changesrc;//改变的

    public CMBean_Myadjust(boolean haschange, int src, String name, int maxprogress, int chushi, int progress, int changesrc) {
        this.haschange = haschange;
        this.src = src;
        this.name = name;
        this.maxprogress = maxprogress;
        this.chushi = chushi;
        this.progress = progress;
        // oldprogress is seeded from chushi, so before the first setOldprogress call it equals the
        // reset value even when progress starts elsewhere.
        oldprogress = chushi;
        this.changesrc = changesrc;
    }
    public int getChangesrc(){
        return changesrc;
    }
    public boolean isHaschange() {
        return haschange;
    }

    public void setHaschange(boolean haschange) {
        this.haschange = haschange;
    }
    /**
     * This setter does not touch haschange; only setHaschange changes the flag.
     */
    public void setHaschange1(boolean haschange) {
    }

    public int getSrc() {
        return src;
    }

    public String getName() {
        return name;
    }

    public int getMaxprogress() {
        return maxprogress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public int getChushi() {
        return chushi;
    }

    public void setOldprogress(int oldprogress) {
        this.oldprogress = oldprogress;
    }

    public int getOldprogress() {
        return oldprogress;
    }


    @Override
    public void share() {

    }
}
