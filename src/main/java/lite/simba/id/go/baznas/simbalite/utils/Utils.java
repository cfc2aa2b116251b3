package lite.simba.id.go.baznas.simbalite.utils;

import java.security.SecureRandom;

/** Random salts that the screens add to their requests and to local numbers. */
public class Utils {

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String DIGITS = "0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getSaltString() {
        return random(LETTERS + DIGITS, 18);
    }

    public static String getSaltString2() {
        return random(LETTERS, 4);
    }

    public static String getSaltNumber() {
        return random(DIGITS, 10);
    }

    public static String getSaltNumber2() {
        return random(DIGITS, 6);
    }

    public static String getSaltNumber3() {
        return random(DIGITS, 4);
    }

    public static String getSaltNumber4() {
        return random(DIGITS, 3);
    }

    private static String random(String chars, int length) {
        StringBuilder out = new StringBuilder(length);
        while (out.length() < length) {
            out.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return out.toString();
    }
}
