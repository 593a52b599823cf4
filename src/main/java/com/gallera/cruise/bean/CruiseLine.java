package com.gallera.cruise.bean;

import java.util.List;

/**
 * Reply of the cruise line list (/api/concept_cruise/get_line), parsed whole by fastjson: the
 * lines are under "data".
 */
public class CruiseLine {

    /**
     * Stays null when the reply has no "data" key.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * fastjson fills the private fields through the public setters.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One cruise line: its id and name.
     */
    public static class DataBean {
        private String line_id;
        private String line_name;

        public String getLine_id() {
            return line_id;
        }

        public void setLine_id(String line_id) {
            this.line_id = line_id;
        }

        public String getLine_name() {
            return line_name;
        }

        public void setLine_name(String line_name) {
            this.line_name = line_name;
        }
    }
}
