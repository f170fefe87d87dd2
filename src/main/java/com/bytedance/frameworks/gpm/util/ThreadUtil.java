/*
 * Counts and lists the current process's thread IDs by reading the entry names of /proc/self/task,
 * where each numeric entry is one thread. getThreadCount and getTIDs each rescan the directory, so
 * two calls may see different sets of threads.
 */
package com.bytedance.frameworks.gpm.util;

import com.bytedance.frameworks.gpm.GPMMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ThreadUtil {

    public static int getThreadCount(){
        return getThreadIDs().size();
    }

    public static String getTIDs(){
        List<Integer> tids = getThreadIDs();
        final JSONArray jsonArray = new JSONArray();
        for (Integer tid : tids){
            jsonArray.put(tid.intValue());
        }
        // Produces a JSON array string such as [1201,1207]; an empty listing gives [].
        return jsonArray.toString();
    }

    private static List<Integer> getThreadIDs(){
        final List<Integer> tids = new ArrayList<>();
        try {
            final File threads = new File("/proc/self/task/");//获取所有逻辑任务id列表
            final String[] tidStrs = threads.list();
            // list returns null when the directory cannot be read, which gives an empty result and
            // a count of 0.
            if (tidStrs == null){
                return tids;
            }
            for (String tidStr : tidStrs){
                int tid = -1;
                try {
                    tid = Integer.parseInt(tidStr);
                }catch (Exception e){
                    continue;
                }
                tids.add(tid);

            }
        } catch (Throwable t){
            GPMMonitor.loge("thread id:" + t.toString());
        }

        return tids;
    }
}
