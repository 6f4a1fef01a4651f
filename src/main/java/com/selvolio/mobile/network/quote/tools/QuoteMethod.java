/*
 * Converts a minute offset into a trading day into a zero-padded clock string using a StockType's
 * session list. Both methods subtract each session's length in order until the offset falls inside
 * one, wrap the minute into a day and step back one minute; formatTimeWithDate also prefixes a
 * date taken from the session list.
 */
package com.selvolio.mobile.network.quote.tools;

import com.selvolio.mobile.network.quote.protocol.init.StockType;
import com.selvolio.mobile.network.quote.protocol.init.TypeTime;

import java.util.Iterator;

public class QuoteMethod {
    /**
     * 获取指定分钟的时间
     * **/
    public static String formatTime(StockType stock,int num,int mill){
        // Example: sessions 570–690 and 780–900 with num 150 leave 30 in the second session, point
        // 810, minus 1 is 809, so mill 5 gives "13:29:05".
        Iterator<TypeTime> iter = stock.getTimes().iterator();
        int temp = num,point = 0;
        while(iter.hasNext()){
            TypeTime t = iter.next();
            int diff = t.getCloseTime() -t.getOpenTime();
            if(temp<=diff) {
                point = t.getOpenTime()+temp;
                break;
            }else{
                temp = temp-diff;
            }
        }
        point = point % (24 * 60);
        if (point <= 0)
            point += 24 * 60;
        point-=1;
        int i = point / 60;
        String istr = i<10?"0"+i:String.valueOf(i);
        int m = point % 60;
        String mstr = m<10?"0"+m:String.valueOf(m);
        String mmstr =mill<10?"0"+mill:String.valueOf(mill);
        return (istr + ":" + mstr+":"+mmstr);
    }

    public static String formatTimeWithDate(StockType stock,int num,int mill){
        int date = 0 ,temp = num,point = 0;
        // Needs at least four entries: the third from the end supplies the date, the fourth from
        // the end the previous date; unavailable entries give 0.
        TypeTime typeTime = stock.getTimes().get(stock.getTimes().size()-3);
        if(typeTime.isAvailable())
            date = typeTime.getDate();
        TypeTime lastTypeTime = stock.getTimes().get(stock.getTimes().size()-4);
        int lasDate = 0;
        if(lastTypeTime.isAvailable())
            lasDate = lastTypeTime.getDate();
        Iterator<TypeTime> iter = stock.getTimes().iterator();
        while(iter.hasNext()){
            TypeTime t = iter.next();
            int diff = t.getCloseTime() -t.getOpenTime();
            if(temp<=diff) {
                point = t.getOpenTime()+temp;
                break;
            }else{
                temp = temp-diff;
            }
        }
        point = point % (24 * 60);
        // a negative or zero minute belongs to the previous trading date
        if (point <= 0){
            point += 24 * 60;
            date=lasDate;
        }

        point-=1;
        int i = point / 60;
        String istr = i<10?"0"+i:String.valueOf(i);
        int m = point % 60;
        String mstr = m<10?"0"+m:String.valueOf(m);
        String mmstr =mill<10?"0"+mill:String.valueOf(mill);
        return date+(istr + mstr+mmstr);
    }
    
}
