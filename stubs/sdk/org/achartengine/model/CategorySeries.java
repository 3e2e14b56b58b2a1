/*
 * Stand-in for AChartEngine (not served by any registry; a chart renderer): the named values of a pie chart.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {
    private final String title;
    final List<Double> values = new ArrayList<>();

    public CategorySeries(String title) {
        this.title = title;
    }

    public void add(String category, double value) {
        values.add(value);
    }

    public int getItemCount() {
        return values.size();
    }

    public double getValue(int index) {
        return values.get(index);
    }
}
