/*
 * One page of Content results plus the paging fields of ERAModel.
 */
package com.fenvezo.era.model;

import com.fenvezo.era.data.Content;

import java.util.ArrayList;

public class ContentModel extends ERAModel {
    public ArrayList<Content> results;
}
