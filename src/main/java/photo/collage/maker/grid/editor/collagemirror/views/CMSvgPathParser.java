/*
 * Walks the data with one cursor, pos, that parsePath, skip and num share: the loop reads a
 * command letter or, when a number comes instead, repeats the last command, and each case pulls
 * its own count of numbers through num. The current point, the subpath start and the last control
 * point carry from one segment to the next. prev keeps the previous segment's letter so S and T
 * know whether to reflect.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.graphics.Path;

import java.text.ParseException;

/**
 * Turns SVG path data (the "d" attribute of the mask and shape XML files) into a Path.
 * Handles M L H V C S Q T Z, absolute and relative, with implicit repeats; arcs are refused.
 */
public class CMSvgPathParser {

    private String data;
    private int pos;

    public Path parsePath(String d) throws ParseException {
        if (d == null) {
            throw new ParseException("no path data", 0);
        }
        data = d;
        pos = 0;
        Path path = new Path();
        // Current point, start of the subpath, and the last control point (for S and T).
        float x = 0, y = 0, startX = 0, startY = 0, ctrlX = 0, ctrlY = 0;
        char cmd = 0, prev = 0;
        while (skip() < data.length()) {
            char c = data.charAt(pos);
            if (Character.isLetter(c)) {
                cmd = c;
                pos++;
            } else if (cmd == 0 || cmd == 'Z' || cmd == 'z') {
                // After Z, or before any letter, a bare number has no command to repeat, so it is
                // refused.
                throw new ParseException("number without a command", pos);
            } else if (cmd == 'M' || cmd == 'm') {
                // Pairs after a moveto are linetos.
                cmd = cmd == 'M' ? 'L' : 'l';
            }
            // Offsets are taken before any number is read, so every coordinate of a relative
            // segment counts from the same point: at (10, 10), "c1 1 2 2 3 3" ends at (13, 13).
            float ox = Character.isLowerCase(cmd) ? x : 0;
            float oy = Character.isLowerCase(cmd) ? y : 0;
            switch (Character.toUpperCase(cmd)) {
                case 'M':
                    x = startX = ox + num();
                    y = startY = oy + num();
                    path.moveTo(x, y);
                    break;
                case 'L':
                    x = ox + num();
                    y = oy + num();
                    path.lineTo(x, y);
                    break;
                case 'H':
                    x = ox + num();
                    path.lineTo(x, y);
                    break;
                case 'V':
                    y = oy + num();
                    path.lineTo(x, y);
                    break;
                case 'C':
                case 'S': {
                    // Reflection needs the previous segment to be a cubic; otherwise the first
                    // control point is the current point. Example: a C ending at (10, 10) with
                    // second control (8, 6) gives the next S the first control (12, 14).
                    boolean reflect = "CcSs".indexOf(prev) >= 0;
                    float x1 = Character.toUpperCase(cmd) == 'C' ? ox + num() : reflect ? 2 * x - ctrlX : x;
                    float y1 = Character.toUpperCase(cmd) == 'C' ? oy + num() : reflect ? 2 * y - ctrlY : y;
                    ctrlX = ox + num();
                    ctrlY = oy + num();
                    x = ox + num();
                    y = oy + num();
                    path.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
                    break;
                }
                case 'Q':
                    ctrlX = ox + num();
                    ctrlY = oy + num();
                    x = ox + num();
                    y = oy + num();
                    path.quadTo(ctrlX, ctrlY, x, y);
                    break;
                case 'T': {
                    // A T after anything but Q or T takes the current point as its control, so it
                    // draws a straight segment.
                    boolean reflect = "QqTt".indexOf(prev) >= 0;
                    ctrlX = reflect ? 2 * x - ctrlX : x;
                    ctrlY = reflect ? 2 * y - ctrlY : y;
                    x = ox + num();
                    y = oy + num();
                    path.quadTo(ctrlX, ctrlY, x, y);
                    break;
                }
                case 'Z':
                    path.close();
                    // Returning to the subpath start lets a relative command after Z measure from
                    // there.
                    x = startX;
                    y = startY;
                    break;
                default:
                    throw new ParseException("unsupported command " + cmd, pos);
            }
            prev = cmd;
        }
        return path;
    }

    private int skip() {
        while (pos < data.length() && (Character.isWhitespace(data.charAt(pos)) || data.charAt(pos) == ',')) {
            pos++;
        }
        return pos;
    }

    private float num() throws ParseException {
        int start = skip();
        boolean dot = false;
        if (pos < data.length() && (data.charAt(pos) == '-' || data.charAt(pos) == '+')) {
            pos++;
        }
        while (pos < data.length()) {
            char c = data.charAt(pos);
            // A number ends at the first character that cannot continue it, so a second dot or a
            // sign starts the next one: "0.5.5" reads 0.5 then .5, and "1-2" reads 1 then -2.
            if (c == '.' && !dot) {
                dot = true;
            } else if ((c == 'e' || c == 'E') && pos > start) {
                if (pos + 1 < data.length() && (data.charAt(pos + 1) == '-' || data.charAt(pos + 1) == '+')) {
                    pos++;
                }
            } else if (!Character.isDigit(c)) {
                break;
            }
            pos++;
        }
        // An empty slice, as when the data ends early or a letter stands where a number is due
        // ("L5 M"), becomes a ParseException at the number's start.
        try {
            return Float.parseFloat(data.substring(start, pos));
        } catch (NumberFormatException e) {
            throw new ParseException("bad number", start);
        }
    }
}
