/* Stand-in for the share service's platforms (com.umeng.socialize.bean, not served). */
package com.umeng.socialize.bean

/**
 * Only four platforms here; Umeng's SHARE_MEDIA has many more, such as SINA.
 */
enum class SHARE_MEDIA { WEIXIN, WEIXIN_CIRCLE, QQ, QZONE }
