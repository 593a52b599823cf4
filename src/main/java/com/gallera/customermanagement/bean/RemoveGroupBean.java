/*
 * Records which groups the user has ticked, in one static map shared by every caller in the
 * process. Tapping an item toggles its id in or out, and getValue joins the selected names. Since
 * the state is static, clearSelect must run before a new selection starts, or old picks carry
 * over.
 */
package com.gallera.customermanagement.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户多选，保存分组信息的自定义类
 */
public class RemoveGroupBean {
    //存放多选结果的哈希表
    private static Map<String, String> map = new HashMap<>();

    //检索某一itemId的选择状态，都没有被选择取消选择时，状态为false
    public static boolean getSelect(String itemId){
        return map.containsKey(itemId);
    }

    /**
     * 将选择的条目放入哈希表
     * @param itemId 选中的Item的id值
     * @param itemName  选中的Item的名称
     */
    public static void putSelect(String itemId, String itemName){
        // Toggle: putting the same id twice removes it, so two calls leave it unselected.
        if(map.containsKey(itemId)){
            //java.util.HashMap的remove方法，删除该entry，并把value返回
            map.remove(itemId);
        }else {
            map.put(itemId ,itemName);
        }
    }


    public static void clearSelect(){//选中内容清空
        map.clear();

    }
    /**
     * 返回当前的选择数量
     */
    public static int getSize(){
        return map.size();
    }
    //以逗号连接所有选中的名称，每项后带逗号
    public static String getValue (){
        // With names A and B selected the result is "A,B,"; the order follows HashMap iteration,
        // not tap order, and nothing selected gives "".
        String value = "";

        if (map.size() != 0){
            for (String v : map.values()) {
                value = value + v + ",";
            }
        }
        return value;
    }
}
