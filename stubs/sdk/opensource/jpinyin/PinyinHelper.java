/*
 * Stand-in for jpinyin 1.0's PinyinHelper, the library's old package name (opensource.jpinyin).
 * It hands each call on to the served jpinyin 1.1.8 (com.github.stuxuhai.jpinyin.PinyinHelper),
 * which does the conversion; it implements no pinyin itself. 1.1.8 declares the checked
 * PinyinException, which the old API's callers do not catch: it is passed on unchecked, as an
 * IllegalArgumentException with the original as its cause.
 */
package opensource.jpinyin;

import com.github.stuxuhai.jpinyin.PinyinException;

/**
 * Chinese text to pinyin.
 */
public final class PinyinHelper {

    private PinyinHelper() {
    }

    /**
     * The pinyin of each Chinese character of str in the given format, other characters kept as
     * they are, every piece joined to the next by separator (e.g. "张三" gives "zhang san").
     */
    public static String convertToPinyinString(String str, String separator, PinyinFormat format) {
        try {
            return com.github.stuxuhai.jpinyin.PinyinHelper.convertToPinyinString(str, separator, format.served());
        } catch (PinyinException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
