/*
 * Plain holders for categories, recommendations, chapter updates, leaderboard entries,
 * joint-member offers and ads. Every field has a default, so each class also gets a no-argument
 * constructor.
 */
package com.valrano.manhuasa.mvvm.model.bean

/**
 * CategoryActivity passes type and id to getCategoryDetails.
 */
class Category(var id: Int = 0, var type: Int = 0, var name: String = "")

class Recommend(var id: String = "", var title: String = "")

class HomeUpdateBean(var bookId: String = "", var chapterId: String = "", var title: String = "", var chapter: String = "")

class LeaderboardBean(var id: String = "", var name: String = "")

class JointMemberBean(var title: String = "", var price: String = "", var content: String = "")

class AD(var adId: Int = 0, var icon: String = "", var title: String = "", var link: String = "")
