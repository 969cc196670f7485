/*
 * Keeps running results for one ticket: attempt count, total and right answer counts, best score
 * as a percentage and the time of the last attempt. update folds one finished ExamingViewStateData
 * into these totals. getLastAttempInText turns the stored time into a short relative phrase. The
 * object is Serializable, so the totals can be written out with Java serialization.
 */
package com.norbevan.pddaustraliaexam.model;

import com.norbevan.pddaustraliaexam.MainActivity;

import java.io.Serializable;

public class TicketStatistic implements Serializable {
    private static final long serialVersionUID = 1L;
    private int number;
    private int bestResult;
    private int allAttemps;
    private int allAnswers;
    private int rightAnswers;
    /**
     * Milliseconds since the epoch, as returned by System.currentTimeMillis; 0 means the ticket
     * has never been attempted.
     */
    private long lastAttemp;

    public TicketStatistic(int number) {
        this.number = number;
        this.bestResult = 0;
        this.allAttemps = 0;
        this.allAnswers = 0;
        this.rightAnswers = 0;
        this.lastAttemp = 0;
    }

    /**
     * The other counters keep Java's default of 0, so this matches the single-argument form except
     * for bestResult.
     */
    public TicketStatistic(int number, int bestResult) {
        this.number = number;
        this.bestResult = bestResult;
    }

    public int getBestResult() {
        return bestResult;
    }

    public void setBestResult(int bestResult) {
        this.bestResult = bestResult;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getAllAttemps() {
        return allAttemps;
    }

    public void setAllAttemps(int allAttemps) {
        this.allAttemps = allAttemps;
    }

    public int getAllAnswers() {
        return allAnswers;
    }

    public void setAllAnswers(int allAnswers) {
        this.allAnswers = allAnswers;
    }

    public int getRightAnswers() {
        return rightAnswers;
    }

    public void setRightAnswers(int rightAnswers) {
        this.rightAnswers = rightAnswers;
    }

    public long getLastAttemp() {
        return lastAttemp;
    }

    public void setLastAttemp(long lastAttemp) {
        this.lastAttemp = lastAttemp;
    }

    /**
     * Adds EXAM_SIZE to allAnswers whatever the attempt's own length or number answered. The score
     * is a truncated percentage: with an exam size of 20 and 15 right, 15/20f*100 gives 75, and
     * bestResult keeps the larger of that and its old value.
     */
    public void update(ExamingViewStateData data){
        this.allAttemps++;
        this.lastAttemp = System.currentTimeMillis();
        this.allAnswers += MainActivity.EXAM_SIZE;
        int curRightAnswers = data.getAmountRightAnswers();
        this.rightAnswers += curRightAnswers;
        this.bestResult = Math.max((int) (curRightAnswers/((float) MainActivity.EXAM_SIZE)*100),bestResult);
    }

    /**
     * Each unit is derived from whole seconds by integer division, and the largest non-zero unit
     * wins. For example, 90000 seconds is 1500 minutes, 25 hours and 1 day, which gives "1 day
     * ago"; anything under 60 seconds gives "Few seconds ago".
     */
    public String getLastAttempInText() {
        if(lastAttemp == 0){
            return "Never";
        }
        int totalseconds = (int) ((System.currentTimeMillis() - lastAttemp) / 1000);
        int totalminutes = totalseconds/60;
        int totalhours = totalseconds/3600;
        int totalday = totalhours/24;
        int totalweeks = totalday/7;

        if(totalweeks > 0){
            return totalweeks+" "+getTimeText(totalweeks, "week", "weeks", "weeks")+" ago";
        }

        if(totalday > 0){
            return totalday+" "+getTimeText(totalday, "day", "days", "days")+" ago";
        }

        if(totalhours > 0){
            return totalhours+" "+getTimeText(totalhours, "hour", "hours", "hours")+" ago";
        }

        if(totalminutes > 0){
            return totalminutes+" "+getTimeText(totalminutes, "minute", "minutes", "minutes")+" ago";
        }

        return "Few seconds ago";
    }

    /**
     * Chooses a word form by count: 1 gives s0, 2 to 4 give s1, and all other counts give s2. The
     * callers pass the same plural for s1 and s2.
     */
    private String getTimeText(int number, String s0, String s1, String s2){
        switch(number){
            case 1:
                return s0;
            case 2:
            case 3:
            case 4:
                return s1;
            default:
                return s2;
        }
    }
}
