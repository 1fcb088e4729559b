// Stand-in for FREJ's Fuzzy: word-by-word matching that forgives typing slips, by edit distance.
package net.java.frej.fuzzy;

public class Fuzzy {

    /**
     * True when a word of text and a word of one of the patterns are alike: their edit distance
     * is at most a third of the shorter word's length, so words of 3 to 5 letters may differ in
     * one letter, 6 to 8 in two, and words under 3 letters must be equal. Case is ignored. For
     * example "chese" matches "Cheese Cake", "tea" matches "Green Tee", "te" does not match "Tea".
     */
    public boolean containsOneOf(String text, String... patterns) {
        String[] textWords = words(text);
        for (String pattern : patterns) {
            for (String patternWord : words(pattern)) {
                for (String textWord : textWords) {
                    int allowed = Math.min(textWord.length(), patternWord.length()) / 3;
                    if (distance(textWord, patternWord) <= allowed) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static String[] words(String s) {
        String trimmed = s.trim().toLowerCase();
        return trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+");
    }

    /**
     * Levenshtein distance: the fewest inserted, deleted or replaced characters that turn a into b.
     */
    private static int distance(String a, String b) {
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int replace = previous[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
                current[j] = Math.min(replace, Math.min(previous[j], current[j - 1]) + 1);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return previous[b.length()];
    }
}
