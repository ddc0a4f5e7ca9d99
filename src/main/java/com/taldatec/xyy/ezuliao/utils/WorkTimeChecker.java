/*
 * Works out which slot times on one day can start a job of a given length in minutes. The
 * constructor takes the slots inside the work hours, removes the leave range and every booked
 * order, groups what is left into runs with no gap over 20 minutes, and keeps each slot from which
 * enough consecutive slots follow. checkTime answers from that list, so the list must be complete
 * before checkTime runs, which the constructor ensures. Slot times are "HH:mm" entries of the
 * caller's allTimes array; they are placed on dayText and parsed through the shared dateFormat.
 */
package com.taldatec.xyy.ezuliao.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WorkTimeChecker {
    /**
     * Holds the valid start slots the constructor computes, in sorted run order; checkTime reads
     * it.
     */
    public List<String> CheckTimeList = new ArrayList<>();
    /**
     * Every full date-time given to timeStrToLong must match this pattern.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy/MM/dd HH:mm");

    /**
     * Date prefixed to each slot time for parsing; checkNow also uses it, so a past day rejects
     * every slot.
     */
    private String dayText;


    /**
     * Runs the checker on sample values; the only output is the line the constructor prints.
     */
    public static void main(String[] args){
        String dingdansStr = "2015/11/19 18:00-2015/11/19 19:00,2015/11/19 20:00-2015/11/19 21:40";
        String xiujiaStr = "2015-11-19 16:00,2015-11-19 17:30";
        String shangbanStr = "10:00,22:00";
        String[] allTimesArray = "09:20,09:40,10:00,10:20,10:40,11:00,11:20,11:40,12:00,12:20,12:40,13:00,13:20,13:40,14:00,14:20,14:40,15:00,15:20,15:40,16:00,16:20,16:40,17:00,17:20,17:40,18:00,18:20,18:40,19:00,19:20,19:40,20:00,20:20,20:40,21:00,21:20,21:40,22:00,22:20,22:40,23:00,23:20,23:40".split(",");

        // 110 minutes needs ceil(110/20) = 6 consecutive slots.
        int xiangmuTime = 110;

        String dayText = "2015/11/19";

        WorkTimeChecker wtc = new WorkTimeChecker(dingdansStr,xiujiaStr,shangbanStr,allTimesArray,xiangmuTime,dayText);

        wtc.checkTime("09:00");
        wtc.checkTime("10:00");

        wtc.checkTime("14:00");
        wtc.checkTime("14:20");
    }

    public WorkTimeChecker( String dingdansStr, String xiujiaStr, String shangbanStr, String[] allTimesArray, int xiangmuTime, String dayText) {
        this.dayText = dayText;

        String[] dingdansTimesArray;
        // Each comma-separated order is "start-end" with full dates; its booked slots are
        // collected into a set, so overlapping orders add no duplicates.
        if(dingdansStr != null && !"".equals(dingdansStr)){
            Set<String> dingdansTimesSet = new HashSet<>();
            String[] dingdansWanzhengStr = dingdansStr.split(",");
            for(String dingdanWanzhengStr : dingdansWanzhengStr){
                String[] seTime = dingdanWanzhengStr.split("-");
                // A full date-time keeps only its time, which is how allTimes is written.
                String startTime = seTime[0].substring(seTime[0].indexOf(' ') + 1);
                String endTime = "";
                //2015/11/19 09:20-2015/11/19 09:59
                //2015/11/19 18:00-2015/11/19 19:00
                try{
                    //如19点，会被舍弃
                    long t = dateFormat.parse( "2015/10/11 "+seTime[1].substring(seTime[1].indexOf(' ') + 1)).getTime();
                    // The end's "HH:mm" is pinned to a fixed day only so the pattern parses, then
                    // moved back one 20-minute slot, e.g. "19:00" becomes "18:40"; an end that
                    // fails to parse is used unchanged.
                    t = t - 20 * 60 * 1000;
                    endTime = dateFormat.format( new Date(t)).split(" ")[1];
                }catch (ParseException e){
                    endTime = seTime[1];
                }

                // Slots are matched by exact text, so "18:00-19:00" books 18:00, 18:20 and 18:40.
                String[] dingdanTimes = getTimes(allTimesArray, startTime, endTime);
                for(String string : dingdanTimes){
                    dingdansTimesSet.add(string);
                }
            }
            dingdansTimesArray = new String[dingdansTimesSet.size()];
            dingdansTimesSet.toArray(dingdansTimesArray);
        }else{
            dingdansTimesArray = new String[0];
        }

        String[] xiujiaTimesArray;
        if(xiujiaStr != null && !"".equals(xiujiaStr)){
            // Only the first two entries are read; dashes become slashes so "2015-11-19 16:00"
            // fits dateFormat, and the sample leave covers 16:00 through 17:20.
            String[] xiujiaSETime = xiujiaStr.replaceAll("-","/").split(",");
            xiujiaTimesArray = getTimesByDay(allTimesArray, xiujiaSETime[0], xiujiaSETime[1],dayText);
        }else{
            xiujiaTimesArray = new String[0];
        }

        String[] shangbanTimesArray;
        if(shangbanStr != null && !"".equals(shangbanStr)){
            String[] shangbanSETime = shangbanStr.split(",");
            // Work hours are inclusive at both ends, so "10:00,22:00" includes the 22:00 slot.
            shangbanTimesArray = getTimesByDay(allTimesArray, dayText + " " + shangbanSETime[0], dayText + " " + shangbanSETime[1],dayText);
        }else{
            shangbanTimesArray = new String[0];
        }



        // Order matters: work slots are added first, and only then are leave and order slots
        // removed.
        HashSet<String> keyongTimeSet = new HashSet<>();
        for(String shangbanTime:shangbanTimesArray){
            keyongTimeSet.add( shangbanTime);
        }
        for(String xiujiaTime:xiujiaTimesArray){
            keyongTimeSet.remove(xiujiaTime);
        }
        for(String dingdanTime:dingdansTimesArray){
            keyongTimeSet.remove(dingdanTime);
        }

        List<String> keyongTimeList = new ArrayList<>();
        keyongTimeList.addAll(keyongTimeSet);
        // Plain string sorting works because every slot is zero-padded "HH:mm".
        Collections.sort(keyongTimeList);

        // 按连续的20分钟时间段分组
        List<List> timesList = new ArrayList<>();
        int timesListIndex = 0;
        for(int i = 0 ;i<keyongTimeList.size();i++){
            String keyongTime = keyongTimeList.get(i);
            // A group is created only when the index has moved past the existing groups.
            if(timesList.size() < timesListIndex+1){
                List<String> times = new ArrayList<>();
                timesList.add(times);
            }
            List<String> times = timesList.get(timesListIndex);
            times.add(keyongTime);
            // Stops at the last slot, because the gap test below reads the next one.
            if(i == keyongTimeList.size()-1){
                break;
            }
            long nowTime = timeStrToLong(dayText + " " + keyongTime);
            // A gap of more than one 20-minute step closes the current run.
            if(timeStrToLong(dayText + " " + keyongTimeList.get(i+1)) - nowTime > 20*60*1000){
                timesListIndex++;
            }
        }
        
        // Float division makes a partial slot count as a whole one.
        int xiangmuSize = (int ) Math.ceil(xiangmuTime/20f);

        for(List<String > list : timesList){
            if(list.size()>=xiangmuSize){
                // Keeps the starts that leave room for xiangmuSize slots. In the sample, the run
                // 10:00 to 15:40 has 18 slots, so 13 starts are kept (10:00 to 14:00); shorter
                // runs add nothing.
                list = list.subList(0,list.size()-xiangmuSize+1);
                CheckTimeList.addAll(list);
            }
        }

        StringBuffer checkTimes = new StringBuffer();
        for(String checkTime:CheckTimeList){
            checkTimes.append(checkTime + " ");
        }
        System.out.println(checkTimes);
    }

    /**
     * A slot counts only if it is not already past on dayText and is in the computed list.
     */
    public boolean checkTime(String time){
        if(checkNow(time)){
            return CheckTimeList.contains(time);
        }
        return false;
    }

    /**
     * Collects entries from the one equal to startTime through the one equal to endTime, in array
     * order. If startTime is absent, only endTime is returned; if endTime is absent or comes
     * earlier, the list runs to the array's end.
     */
    public String[] getTimes(String[] allTimes,String startTime,String endTime){
        List<String> times = new ArrayList<>();
        for(String time:allTimes){
            if(time.equals(startTime)){
                times.add(time);
            }else if(time.equals(endTime)){
                times.add(time);
                break;
            }else if(times.size()>0){
                times.add(time);
            }
        }
        String[] timeArray = new String[times.size()];
        times.toArray(timeArray);
        return timeArray;
    }
    
    /**
     * Unlike getTimes, this compares by time value, so startTime and endTime need not be slots;
     * both are full "yyyy/MM/dd HH:mm" and inclusive.
     */
    public String[] getTimesByDay(String[] allTimes,String startTime,String endTime,String dayText){
        long startTimeL = timeStrToLong(startTime);
        long endTimeL = timeStrToLong(endTime);
        List<String> times = new ArrayList<>();
        for(String time:allTimes){
            long timeL = timeStrToLong(dayText + " " +  time);
            if(timeL >= startTimeL && timeL <= endTimeL){
                times.add(time);
            }
        }
        String[] timeArray = new String[times.size()];
        times.toArray(timeArray);
        return timeArray;
    }

    /**
     * A parse failure prints the trace and yields 0, which every comparison then treats as the
     * epoch.
     */
    private long timeStrToLong( String timeStr){
        long time = 0;
        try{
            time = dateFormat.parse( timeStr).getTime();
        }catch (ParseException e){
            e.printStackTrace();
        }
        return time;
    }

    /**
     * True while the current instant is not after the slot on dayText, the slot minute itself
     * included.
     */
    private boolean checkNow(String time){
        return (new Date().getTime()) <= timeStrToLong(dayText + " " + time);
    }
}
