/*
 * Holds the text of one hardware card. The setters use other names than the getters: setTitle
 * fills getHeader, and setFirstLine, setSecondLine and setThirdLine fill getLine1 to getLine3.
 * Every field starts as an empty string, so a line never set reads as empty, not null.
 */
package app.models;

/**
 * One hardware card: a header and up to three lines.
 */
public class HwInfo {
    private String header = "";
    private String line1 = "";
    private String line2 = "";
    private String line3 = "";

    public String getHeader() {
        return header;
    }

    public void setTitle(String header) {
        this.header = header;
    }

    public String getLine1() {
        return line1;
    }

    public void setFirstLine(String line) {
        this.line1 = line;
    }

    public String getLine2() {
        return line2;
    }

    public void setSecondLine(String line) {
        this.line2 = line;
    }

    public String getLine3() {
        return line3;
    }

    public void setThirdLine(String line) {
        this.line3 = line;
    }
}
