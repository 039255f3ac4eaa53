// Small working replacement for PersianMaterialDateTimePicker's PersianCalendar (com.mohamadamin.persianmaterialdatetimepicker) written for this app: today's Persian date, computed by ICU4J.
package com.mohamadamin.persianmaterialdatetimepicker.utils;

/**
 * The conversion is ICU4J's Persian calendar (locale fa_IR@calendar=persian). The month is zero-based (0 = Farvardin), as the
 * date picker's months are.
 */
public class PersianCalendar {
    private final com.ibm.icu.util.Calendar calendar = com.ibm.icu.util.Calendar.getInstance(new com.ibm.icu.util.ULocale("fa_IR@calendar=persian"));

    public int getPersianYear() {
        return calendar.get(com.ibm.icu.util.Calendar.YEAR);
    }

    public int getPersianMonth() {
        return calendar.get(com.ibm.icu.util.Calendar.MONTH);
    }

    public int getPersianDay() {
        return calendar.get(com.ibm.icu.util.Calendar.DAY_OF_MONTH);
    }
}
