/*
 * One comment, holding the writer's nickname and its text, both defaulting empty.
 */
package com.valrano.manhuasa.mvvm.model.bean.comment

class CommentList(var nickname: String = "", var content: String = "")
