package com.bravano.vvportal.coursecache;

public class CacheEntry {
}
