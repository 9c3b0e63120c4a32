package com.tellerel.core.pager.game.gamedetail

import com.rxlife.coroutine.RxLifeScope
import com.tellerel.core.base.viewmodel.BaseViewModel
import com.tellerel.core.beans.Code
import com.tellerel.core.beans.Game
import com.tellerel.core.beans.GameNewBean
import com.tellerel.core.beans.GiftList
import com.tellerel.core.beans.Nav
import com.tellerel.core.beans.Video
import com.tellerel.core.dao.GlobalConsts
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

/** The game requests; a failed request answers code 0 with "网络错误". */
class GameViewModel : BaseViewModel() {

    /** The tabs of game [gid]'s detail screen. */
    fun getGameTitleNav(gid: String, listener: (Code<ArrayList<Nav>>) -> Unit) =
        request(RxHttp.get(GlobalConsts.GAMETITLENAV).add("gid", gid), listener)

    /**
     * The detail of game [gid]; a failed request arrives in the same way as for the other calls
     * here.
     */
    fun getGameDetail(gid: String, listener: (Code<GameNewBean>) -> Unit) =
        request(RxHttp.get(GlobalConsts.GAMEDETAIL).add("gid", gid), listener)

    /** The games of home tab [type]. */
    fun getGameList(type: Int, listener: (Code<ArrayList<Game>>) -> Unit) =
        request(RxHttp.get(GlobalConsts.GAMELIST).add("type", type), listener)

    /** The games with gifts: every game, or only [gid]'s when it is not empty. */
    fun getGiftList(gid: String, listener: (Code<ArrayList<GiftList>>) -> Unit) =
        request(RxHttp.get(GlobalConsts.GIFTLIST).add("gid", gid), listener)

    /**
     * This takes no parameters, so every caller gets the same list.
     */
    fun getVideoList(listener: (Code<ArrayList<Video>>) -> Unit) =
        request(RxHttp.get(GlobalConsts.VIDEOLIST), listener)

    /**
     * reified keeps T at runtime so that toClass can parse Code<T>. listener is crossinline
     * because it runs inside the launched lambda.
     */
    private inline fun <reified T> request(http: RxHttp, crossinline listener: (Code<T>) -> Unit) {
        RxLifeScope().launch({
            // Any exception, from the network or from parsing, is turned into a Code with only its
            // message set. So the listener is called on failure too.
            val result = try {
                http.toClass<Code<T>>().await()
            } catch (e: Exception) {
                Code<T>().apply { message = "网络错误" }
            }
            listener(result)
        })
    }
}
