package com.tellerel.core.beans

/** The signed-in user as the server gives it. */
class User {
    var uid: String = ""
    var sub: String = ""
    var nickname: String = ""
    /** This login created the user. */
    var newUser: Boolean = false
}
