/*
 * Response wrapper for chart history: the shared head plus data.MF_HIS_LIST, whose string-valued
 * records ProChartData parses into chart series.
 */
package com.bs.finance.bean.rank;

import com.bs.finance.bean.wallet.HeadResult;

import java.util.List;

public class ProChartResult {

    public HeadResult head;
    public ChartResult data;

    public class ChartResult {
        public List<DataInfo> MF_HIS_LIST;
    }

    public static class DataInfo {
        public String RATE;
        public String YEB_RATE;
        public String CREATE_DATE;
        public String ID;
        public String PRD_TYPE_ID;
    }
}
