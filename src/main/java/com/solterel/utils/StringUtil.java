/*
 * Small string helpers: a random UUID, splitting a string into one-character strings, and the set
 * intersection of two string arrays, which main prints for a sample pair.
 */
package com.solterel.utils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

public class StringUtil {

    /**
     * 生成一个随机 UUID 字符串
     * @return
     */
    public static String genUUID(){
        return UUID.randomUUID().toString();
    }


    public static String[] toArray(String str){

        String[] str_part = new String[str.length()];

        for(int i=0;i<str.length();i++){

            // Splits by UTF-16 char, so a character outside the Basic Multilingual Plane becomes
            // two separate halves. An empty string gives an empty array.
            str_part[i] = "" + str.charAt(i);
        }

        return str_part;
    }

    /**
     * 对比两个string数组的交集，返回这两个序列的交集。
     * @return
     */
    public static String[] intersect(String[] array1, String[] array2){

        //记录两个序列的元素内容
        Map<String, Boolean> map1 = new HashMap<>();

        LinkedList<String> intersectLinkedList = new LinkedList<>();



        for(String one:array1){
            if(!map1.containsKey(one)){
                    map1.put(one, false);
            }
        }

        for(String two:array2){
            if(map1.containsKey(two)){
                map1.put(two, true);
            }
        }



        // Duplicates collapse, and the order follows HashMap iteration, not the inputs; e.g.
        // main's arrays leave 4 and 5 marked true, so both are returned.
        for(Map.Entry<String, Boolean> entry : map1.entrySet()){
            if(entry.getValue().equals(true)){
                intersectLinkedList.add(entry.getKey());
            }
        }


        return intersectLinkedList.toArray(new String[0]);
    }

    public static void main(String[] args){
        String[] array1 = {"1", "2", "4", "5"};
        String[] array2 = {"3","4","5"};

        String[] merge = intersect(array1, array2);

        for(String one : merge){
            System.out.println(one);
        }


    }


}
