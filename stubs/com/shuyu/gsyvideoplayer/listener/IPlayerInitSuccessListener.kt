/* Stand-in for the video player library's player-ready listener (com.shuyu.gsyvideoplayer, not served). */
package com.shuyu.gsyvideoplayer.listener

fun interface IPlayerInitSuccessListener {
    fun onPlayerInitSuccess(player: Any?, model: Any?)
}
