/*
 * Stand-in for jpinyin 1.0's PinyinFormat, the library's old package name (opensource.jpinyin).
 * The served jpinyin 1.1.8 (com.github.stuxuhai.jpinyin) does the work; each constant here
 * names the served format of the same name.
 */
package opensource.jpinyin;

/**
 * How pinyin is written out.
 */
public enum PinyinFormat {

    /** Plain letters, no tone (e.g. "zhong"). */
    WITHOUT_TONE(com.github.stuxuhai.jpinyin.PinyinFormat.WITHOUT_TONE);

    /**
     * jpinyin also has WITH_TONE_MARK and WITH_TONE_NUMBER.
     */
    private final com.github.stuxuhai.jpinyin.PinyinFormat served;

    PinyinFormat(com.github.stuxuhai.jpinyin.PinyinFormat served) {
        this.served = served;
    }

    /** The served library's format. */
    com.github.stuxuhai.jpinyin.PinyinFormat served() {
        return served;
    }
}
