/*
 * One page of Post results plus the paging fields of ERAModel.
 */
package com.fenvezo.era.model;

import com.fenvezo.era.data.Post;

import java.util.ArrayList;

public class PostModel extends ERAModel {
    public ArrayList<Post> results;
}
