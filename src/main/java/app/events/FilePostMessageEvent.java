/*
 * Event value carrying one HTTP status code; equality, hash and text form all depend on that code
 * alone.
 */
package app.events;

public final class FilePostMessageEvent extends Event {
    public final int httpStatusCode;

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof FilePostMessageEvent) {
                if (this.httpStatusCode == ((FilePostMessageEvent) obj).httpStatusCode) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash is the code itself, so two events with status 404 are equal and both hash to
        // 404, which keeps hash consistent with equals.
        return this.httpStatusCode;
    }

    @Override
    public String toString() {
        return "FilePostMessageEvent(httpStatusCode=" + this.httpStatusCode + ")";
    }

    public FilePostMessageEvent(int httpStatusCode) {
        super();
        this.httpStatusCode = httpStatusCode;
    }
}
