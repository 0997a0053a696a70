/**
 * The new-game entry of the pet's birthday: eight digits YYYYMMDD. digits holds the tile of each
 * place (-1 while empty), and year, month and day the date they read as.
 */
public final class PasswordLock {
    public byte[] digits;
    public byte cursor;
    public byte tick;
    public boolean blink;
    public boolean unlocked;
    public StringBuffer entered;
    public byte lastPressed;
    public short year;
    public byte month;
    public byte day;

    public PasswordLock() {
        digits = new byte[8];
        for (byte i = 0; i < digits.length; i++) {
            digits[i] = -1;
        }
        entered = new StringBuffer();
        lastPressed = -1;
    }

    /**
     * A filled place under the cursor is passed first, so the digit goes to the next place; the
     * last place is overwritten instead.
     */
    public final void pressDigit(byte digit) {
        if (digits[cursor] >= 0) {
            nextDigit();
        }
        digits[cursor] = digit;
        lastPressed = digit;
        readDate();
    }

    /**
     * Reads year, month and day from the places as they stand.
     */
    public final void readDate() {
        year = (short) read(0, 4);
        month = (byte) read(4, 6);
        day = (byte) read(6, 8);
    }

    /**
     * Moves the cursor one place on, never past the eighth.
     */
    public final void nextDigit() {
        if (cursor < 7) {
            cursor++;
        }
    }

    // The number written in places from to to - 1; an empty place counts as 0.
    private int read(int from, int to) {
        int number = 0;
        for (int i = from; i < to; i++) {
            number = number * 10 + (digits[i] < 0 ? 0 : digits[i]);
        }
        return number;
    }
}
