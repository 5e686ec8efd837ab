package com.bravano.vvportal.statistic.db;

public class ApiRecord {
    public int id;
    public long time;
    public String statDomain;
    public String statSD;

    public ApiRecord(int id, long time, String statDomain, String statSD) {
        this.id = id;
        this.time = time;
        this.statDomain = statDomain;
        this.statSD = statSD;
    }
}
