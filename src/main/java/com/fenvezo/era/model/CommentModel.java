/*
 * One page of Comment results plus the paging fields of ERAModel.
 */
package com.fenvezo.era.model;

import com.fenvezo.era.data.Comment;

import java.util.ArrayList;

public class CommentModel extends ERAModel {
    public ArrayList<Comment> results;
}
