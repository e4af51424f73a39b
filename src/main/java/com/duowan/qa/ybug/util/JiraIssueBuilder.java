/*
 * Builds the JSON body for creating an issue through the tracker's REST API and supplies the Basic
 * authorization header for that request. Callers set the summary, priority, description, reporter
 * and the static project key. Then toJson runs fillFields to load the small nested maps, and
 * buildJson attaches them, device details and any extra fields under one top-level "fields"
 * object. Project key and assignee name are static, so every builder in the process shares them.
 */
package com.duowan.qa.ybug.util;

import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class JiraIssueBuilder {

    private String summary; // bug标题
    /**
     * Static: setProjectKey changes the key for every instance, which takes effect on that
     * instance's next toJson call.
     */
    private static String projectKey; //项目Key
    private String priorityId; // bug优先级
    private String description; //bug描述
    private String environment; //bug环境描述
    private String reporterName; //report 名
    private static String userName; //assigee 名

    /**
     * Top-level issue fields keyed by field name; values are strings, nested maps or the
     * components array, and Gson serializes all of them.
     */
    private Map<Object, Object> fields = new HashMap<>();

    private final String username = "<username>";
    private final String password = "<password>";
    private final String projectId = "12900";
    private Map<String, String> projectField= new HashMap<>();
    private Map<String, String> issueTypeField= new HashMap<>();
    private Map<String, String> priorityField= new HashMap<>();
    private Map<String, String> reporterField= new HashMap<>();
    private Map<String, String> unusedMap= new HashMap<>();
    /**
     * An array holding one map, so the components field serializes as a JSON list of objects.
     */
    private Map<String,String>[] componentsField = new Map[1];
    private Map<String, String> assigneeField= new HashMap<>();
    private Map<String, String> ownerField= new HashMap<>();
    private Map<String, String> bugTypeField= new HashMap<>();
    private Map<String, String> stateField= new HashMap<>();
    private Map<String, String> testTypeField= new HashMap<>();



    public JiraIssueBuilder() {

    }

    public void setSummary(String summary) {
        this.summary = summary;
    }



    public static void setProjectKey(String projectKey) {
        JiraIssueBuilder.projectKey = projectKey;
    }

    public void setReporterName(String reporterName) {
        this.reporterName = reporterName;
    }



    public void setDescription(String description) {
        this.description = description;
    }

    public void setPriorityId(String priorityId) {
        this.priorityId = priorityId;
    }


    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    /**
     * Each call puts the same keys again, so repeated calls give identical JSON while the inputs
     * stay unchanged.
     */
    public String toJson() {
        fillFields();
        return buildJson();
    }

    private void fillFields() {

        projectField.put("key", projectKey);

        issueTypeField.put("id", "1");

        priorityField.put("id", priorityId);

        reporterField.put("name", reporterName);

        // A fresh map on each call replaces the previous component entry instead of adding another
        // one.
        componentsField[0] = new HashMap<>();

        componentsField[0].put("name","手机上报");

        assigneeField.put("name", userName);

        ownerField.put("name", userName);

        bugTypeField.put("value", "功能缺陷");

        stateField.put("value", "待验证");

        testTypeField.put("value", "内测");

        fields.put("summary", summary);
    }

    private String buildJson() {
        fields.put("project", projectField);//项目信息
        fields.put("issuetype", issueTypeField);//bug类型
        fields.put("priority", priorityField);//bug优先级
        fields.put("description", description);//bug描述
        fields.put("reporter", reporterField);//bgreportert提交人
        fields.put("components", componentsField);//组件
        fields.put("customfield_10100","");
        fields.put("customfield_10104", Build.MANUFACTURER + " " + Build.MODEL);//手机型号
        fields.put("customfield_10107", "Android "+Build.VERSION.RELEASE);//系统版本
        // When extra fields are present, they are parsed into a map and copied in last, so a key
        // such as summary overrides the built-in value. Gson reads their numbers as doubles, so 3
        // is written back as 3.0.
        if(!ExtraFields.getInstance().getExtraFieldsJson().equals("")){
            Gson gson = new Gson();
            Map objMap = new HashMap<String, Object>();
            String objJson = ExtraFields.getInstance().getExtraFieldsJson();
            objMap = gson.fromJson(objJson, objMap.getClass());
            for(Object key :objMap.keySet()){
                fields.put(key, objMap.get(key));
            }
        }
        // Wrapping gives the body the shape {"fields": {...}}.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("fields", fields);
        Log.i("BugJson", "[getJsonMap] objMap"+(new Gson()).toJson(map));
        return new Gson().toJson(map);
    }


    private  String base64Encode(byte[] bytes) throws UnsupportedEncodingException {
        // Base64.DEFAULT ends its output with a newline; replacing newlines and trimming removes
        // it, so "a:b" becomes "YTpi".
        return new String(Base64.encode(bytes, Base64.DEFAULT), "UTF-8").replace('\n',' ').trim();
    }



    /**
     * 用户名密码认证
     */
    public String getAuthHeader(){
        // Returns "Basic " plus the Base64 of the fixed user:password pair, or an empty string if
        // encoding throws.
        String username_password = username+":"+password;

        String encoding = "";
        String head = "";
        try {
            encoding = base64Encode(username_password.getBytes());
            head = "Basic "+encoding;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return head;
    }

}
