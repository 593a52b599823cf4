package com.gallera.cruise.util;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Small helpers of the cruise screens: empty-text test, rebate ratio as a percentage, and an
 * in-memory hand-off of objects between screens (DataHolder).
 */
public class Utility {

    /**
     * True for null, blank text and the literal "null".
     */
    public static boolean isEmpty(String str) {
        // For example null, "", "  " and " NULL " all give true.
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * Turns a decimal ratio into percent text with the given number of fraction digits, e.g.
     * (0, "0.05") gives "5%" and (1, "0.125") gives "12.5%". Empty or non-numeric text gives "0%".
     */
    public static String decimal2Percent(int fractionDigits, String decimal) {
        BigDecimal value;
        try {
            // Null text throws here too and so gives "0%".
            value = new BigDecimal(decimal.trim());
        } catch (Exception e) {
            value = BigDecimal.ZERO;
        }
        // A negative digit count is treated as 0.
        if (fractionDigits < 0) {
            fractionDigits = 0;
        }
        // Rounds half up: (0, "0.125") gives 12.5, which becomes "13%".
        BigDecimal percent = value.multiply(new BigDecimal(100)).setScale(fractionDigits, BigDecimal.ROUND_HALF_UP);
        return percent.toPlainString() + "%";
    }

    /**
     * Process-wide key/value hand-off for objects too large for an intent (the cruise detail bean
     * under "curCruiseDetailBean").
     */
    public static class DataHolder {
        /**
         * A plain HashMap with no locking. An entry stays until the same key is set again.
         */
        private static final Map<String, Object> DATA = new HashMap<String, Object>();

        public static void setData(String key, Object value) {
            DATA.put(key, value);
        }

        public static Object getData(String key) {
            return DATA.get(key);
        }
    }
}
