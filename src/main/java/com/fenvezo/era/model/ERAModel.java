/*
 * Paging fields shared by list responses: a total count and next and previous page references.
 */
package com.fenvezo.era.model;

/**
 * 페이지 리턴구조
 */
public class ERAModel {
    public int count;
    public String next;
    public String previous;
}
