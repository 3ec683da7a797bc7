/*
 * Adds or removes a group of layout lines in a CMLinePathImageLayout depending on how far a moving
 * line is from an axis compared with a threshold. Callers set the layout, the lines, the moving
 * line and the modes through setters, then call checkLine. greaterThan and lessThan pick the
 * action for each side of the threshold. paddingMode widens or narrows the threshold by twice the
 * padding.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;

public class CMChangeLineHandler implements CMUnused {

    private CMLinePathImageLayout layout;

    private List<CMLayoutLine> changeLine;

    private CMLayoutLine moveLine;

    private float threshold;

    private ChangeMode greaterThan;

    private ChangeMode lessThan;

    private ChangeMode paddingMode;

    private float padding;

    private boolean isThresholdFromY;

    public void setChangeLine(List<CMLayoutLine> changeLine) {
        this.changeLine = changeLine;
    }

    public void setLayout(CMLinePathImageLayout layout) {
        this.layout = layout;
    }

    public void setMoveLine(CMLayoutLine moveLine) {
        this.moveLine = moveLine;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public void setGreaterThan(ChangeMode greaterThan) {
        this.greaterThan = greaterThan;
    }

    public void setLessThan(ChangeMode lessThan) {
        this.lessThan = lessThan;
    }

    /**
     * Threshold 100, padding 5 and ADD give 110: a distance of 120 uses greaterThan and exactly
     * 110 uses lessThan; a null mode does nothing. moveLine must be set first.
     */
    public void checkLine() {
        float distance = isThresholdFromY ? moveLine.getDistanceFromY() : moveLine.getDistanceFromX();
        float threshold = this.threshold;
        if (paddingMode == ChangeMode.ADD) {
            threshold += padding * 2;
        } else if (paddingMode == ChangeMode.DEL) {
            threshold -= padding * 2;
        }
        if (distance > threshold) {
            if (greaterThan == ChangeMode.ADD) {
                addLines();
            } else if (greaterThan == ChangeMode.DEL) {
                delLines();
            }
        } else {
            if (lessThan == ChangeMode.ADD) {
                addLines();
            } else if (lessThan == ChangeMode.DEL) {
                delLines();
            }
        }
    }

    /**
     * Skipped when the first line is already present, so repeated calls don't duplicate. Each line
     * goes right after its previous line, so it may follow one added just before it; a predecessor
     * not in the list gives index -1+1, the start.
     */
    private void addLines() {
        if (changeLine != null) {
            List<CMLayoutLine> target = layout.getLineList();
            if (target.indexOf(changeLine.get(0)) == -1) {
                for (CMLayoutLine line : changeLine) {
                    target.add(target.indexOf(line.getPreviousLine()) + 1, line);
                }
            }
        }
    }

    /**
     * Removes only lines still present, so calling it twice leaves the same list.
     */
    private void delLines() {
        if (changeLine != null) {
            List<CMLayoutLine> target = layout.getLineList();
            for (CMLayoutLine line : changeLine) {
                if (target.indexOf(line) != -1) {
                    target.remove(line);
                }
            }
        }
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public void setPaddingMode(ChangeMode paddingMode) {
        this.paddingMode = paddingMode;
    }

    public void setThresholdFromY(boolean thresholdFromY) {
        isThresholdFromY = thresholdFromY;
    }

    @Override
    public void unUsed() {

    }

    /**
     * ADD inserts changeLine or widens the threshold; DEL removes changeLine or narrows it.
     */
    public enum ChangeMode {
        ADD, DEL
    }
}
