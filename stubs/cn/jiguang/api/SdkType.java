/*
 * Stand-in for the JCore SDK's product ids (cn.jiguang.api.SdkType, not served): the one used here.
 */
package cn.jiguang.api;

public enum SdkType {
    JVERIFICATION
}
