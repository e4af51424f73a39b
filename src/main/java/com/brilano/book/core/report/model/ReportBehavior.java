/*
 * Value object for one behavior report. Its private setters are reached only through the nested
 * Builder, which checks that behavior is set. joinFields flattens the object into the
 * colon-separated string that BehaviorReportRepository POSTs.
 */
package com.brilano.book.core.report.model;

import android.text.TextUtils;

public class ReportBehavior {

    private String behavior;
    private String specifyId;
    private String type;
    private String value;

    /**
     * Unset fields start as empty strings, so joinFields skips any field the Builder never
     * touches.
     */
    private ReportBehavior(){
        this("");
    }

    private ReportBehavior(String behavior){
        this(behavior, "", "", "");
    }

    private ReportBehavior(String behavior, String specifyId, String type, String value){
        this.behavior= behavior;
        this.specifyId = specifyId;
        this.type= type;
        this.value = value;
    }

    private void setBehavior(String behavior){
        this.behavior = behavior;
    }

    private void setSpecifyId(String specifyId){
        this.specifyId = specifyId;
    }

    private void setType(String type){
        this.type = type;
    }

    private void setValue(String value){
        this.value = value;
    }

    /**
     * 将行为字段与其余非空字段做冒号拼接为字符串
     */
    public String joinFields() {
        StringBuffer sb = new StringBuffer();

        // behavior comes first, then specifyId, type and value in that fixed order, each only if
        // TextUtils.isEmpty is false (not null, length above 0); skipped fields leave no
        // placeholder, so behavior x with only value 3 gives x:3.
        sb.append(behavior);
        if (!TextUtils.isEmpty(specifyId)) {
            sb.append(":").append(specifyId);
        }
        if(!TextUtils.isEmpty(type)) {
            sb.append(":").append(type);
        }
        if(!TextUtils.isEmpty(value)) {
            sb.append(":").append(value);
        }

        return sb.toString();
    }

    public static class Builder{
        private ReportBehavior report;
        public Builder(){
            this.report = new ReportBehavior();
        }

        public Builder setBehavior(String behavior){
            report.setBehavior(behavior);
            return this;
        }

        public Builder setSpecifyId(String specifyId){
            report.setSpecifyId(specifyId);
            return this;
        }

        public Builder setType(String type){
            report.setType(type);
            return this;
        }

        public Builder setValue(String value){
            report.setValue(value);
            return this;
        }

        /**
         * Returns the very instance the Builder has been filling, not a copy, so Builder setters
         * called afterwards change the returned object.
         */
        public ReportBehavior build(){
            if(TextUtils.isEmpty(report.behavior)){
                throw new IllegalArgumentException("bug, ReportBehavior: behavior definition can not be empty.");
            }
            return report;
        }
    }

    @Override
    public String toString() {
        return "ReportBehavior{" +
                "behavior='" + behavior + '\'' +
                ", specifyId='" + specifyId + '\'' +
                ", type='" + type + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
