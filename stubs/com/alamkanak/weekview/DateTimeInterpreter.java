// Stand-in for the week-view library's label formatter (com.alamkanak.weekview).
package com.alamkanak.weekview;

import java.util.Calendar;

public interface DateTimeInterpreter {
    String interpretDate(Calendar date);

    String interpretTime(int hour);
}
