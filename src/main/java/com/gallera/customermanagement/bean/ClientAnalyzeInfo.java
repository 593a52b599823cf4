/*
 * Groups three separate statistics sections into one object, each a static nested holder of string
 * values with plain getters and setters. Nothing here computes or checks a rate or percentage;
 * every number arrives as text and is returned exactly as stored. A section that was never set
 * stays null, so callers must check each getter before reading its fields. The nested classes are
 * static, so a reflective mapper can create them without an instance of the outer class.
 */
package com.gallera.customermanagement.bean;

public class ClientAnalyzeInfo {

    /**
     * Any of these three may be null independently; setting one does not fill the others.
     */
    private VisitorAnalysisUvEntity visitorAnalysisUv;
    private VisitorOrderToRateEntity visitorOrderToRate;
    private OrderPayedToRateEntity orderPayedToRate;

    public VisitorAnalysisUvEntity getVisitorAnalysisUv() {
        return visitorAnalysisUv;
    }

    public void setVisitorAnalysisUv(VisitorAnalysisUvEntity visitorAnalysisUv) {
        this.visitorAnalysisUv = visitorAnalysisUv;
    }

    public VisitorOrderToRateEntity getVisitorOrderToRate() {
        return visitorOrderToRate;
    }

    public void setVisitorOrderToRate(VisitorOrderToRateEntity visitorOrderToRate) {
        this.visitorOrderToRate = visitorOrderToRate;
    }

    public OrderPayedToRateEntity getOrderPayedToRate() {
        return orderPayedToRate;
    }

    public void setOrderPayedToRate(OrderPayedToRateEntity orderPayedToRate) {
        this.orderPayedToRate = orderPayedToRate;
    }

    /**
     * Visitor section: current count, new and old visitor values, a percentage and a rate, all
     * unparsed strings.
     */
    public  static class VisitorAnalysisUvEntity {

        private String newVisitor;
        private String nowUv;
        private String oldVisitor;
        /**
         * Percentage appears in all three sections with the same name but belongs to each one
         * separately.
         */
        private String percentage;
        private String uvRate;

        public String getPercentage() {
            return percentage;
        }

        public void setPercentage(String percentage) {
            this.percentage = percentage;
        }

        public String getNowUv() {
            return nowUv;
        }

        public void setNowUv(String nowUv) {
            this.nowUv = nowUv;
        }

        public String getUvRate() {
            return uvRate;
        }

        public void setUvRate(String uvRate) {
            this.uvRate = uvRate;
        }

        public String getOldVisitor() {
            return oldVisitor;
        }

        public void setOldVisitor(String oldVisitor) {
            this.oldVisitor = oldVisitor;
        }

        public String getNewVisitor() {
            return newVisitor;
        }

        public void setNewVisitor(String newVisitor) {
            this.newVisitor = newVisitor;
        }
    }

    /**
     * Order section: it holds the same new/old visitor and percentage fields as the visitor
     * section, plus totals and rate strings.
     */
    public static class VisitorOrderToRateEntity {

        /**
         * The field name starts with a capital letter while the accessors use
         * getOrderNumRate/setOrderNumRate, so a mapper that binds by field name expects the key
         * spelled with the capital O.
         */
        private String OrderNumRate;
        private String newVisitor;
        private String nowOrderNum;
        private String oldVisitor;
        private String percentage;
        private String total;
        private String browserToOrderRate;

        public String getPercentage() {
            return percentage;
        }

        public void setPercentage(String percentage) {
            this.percentage = percentage;
        }

        public String getNowOrderNum() {
            return nowOrderNum;
        }

        public void setNowOrderNum(String nowOrderNum) {
            this.nowOrderNum = nowOrderNum;
        }

        public String getOrderNumRate() {
            return OrderNumRate;
        }

        public void setOrderNumRate(String OrderNumRate) {
            this.OrderNumRate = OrderNumRate;
        }

        public String getOldVisitor() {
            return oldVisitor;
        }

        public void setOldVisitor(String oldVisitor) {
            this.oldVisitor = oldVisitor;
        }

        public String getNewVisitor() {
            return newVisitor;
        }

        public void setNewVisitor(String newVisitor) {
            this.newVisitor = newVisitor;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getBrowserToOrderRate() {
            return browserToOrderRate;
        }

        public void setBrowserToOrderRate(String browserToOrderRate) {
            this.browserToOrderRate = browserToOrderRate;
        }
    }

    /**
     * Paid-order section: current and last paid-order values and two rate fields alongside the
     * shared visitor fields.
     */
    public static class OrderPayedToRateEntity {

        /**
         * As with OrderNumRate, the field begins with a capital letter, so binding by field name
         * uses the key PayedOrderRateN exactly.
         */
        private String PayedOrderRateN;
        private String lastPayedOrder;
        private String newVisitor;
        private String nowPayedOrder;
        private String oldVisitor;
        private String payedOrderRate;
        private String percentage;
        /**
         * Total is stored per section, so the order and paid-order totals are independent strings.
         */
        private String total;

        public String getPercentage() {
            return percentage;
        }

        public void setPercentage(String percentage) {
            this.percentage = percentage;
        }

        public String getNowPayedOrder() {
            return nowPayedOrder;
        }

        public void setNowPayedOrder(String nowPayedOrder) {
            this.nowPayedOrder = nowPayedOrder;
        }

        public String getLastPayedOrder() {
            return lastPayedOrder;
        }

        public void setLastPayedOrder(String lastPayedOrder) {
            this.lastPayedOrder = lastPayedOrder;
        }

        public String getPayedOrderRateN() {
            return PayedOrderRateN;
        }

        public void setPayedOrderRateN(String PayedOrderRateN) {
            this.PayedOrderRateN = PayedOrderRateN;
        }

        public String getOldVisitor() {
            return oldVisitor;
        }

        public void setOldVisitor(String oldVisitor) {
            this.oldVisitor = oldVisitor;
        }

        public String getNewVisitor() {
            return newVisitor;
        }

        public void setNewVisitor(String newVisitor) {
            this.newVisitor = newVisitor;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getPayedOrderRate() {
            return payedOrderRate;
        }

        public void setPayedOrderRate(String payedOrderRate) {
            this.payedOrderRate = payedOrderRate;
        }
    }
}
