/*
 * Serializable yield record holding fund, hs and similar-average yields for several periods, plus
 * a type, rank and peer count, all kept as strings.
 */
package com.soldazo.bean;

import java.io.Serializable;

/**
 * 收益表现
 */
public class PerformanceBean implements Serializable{
    private static final long serialVersionUID = 8192887921438683436L;
    public String type;
    public String typeDesc;
    public String fundYield;
    public String hsYield;
    public String lastTwoYearYield;
    public String lastYearYield;
    public String curYiled;
    public String similarAvgYield;
    //同类排名
    public String similarRank;
    //同类数量
    public String similarNum;

}
