/*
 * Warms the DNS resolver by looking up each host in a fixed list, one after another. createTask
 * wraps the loop in a task that is not started, so lookups happen only on whatever thread runs it.
 * Each lookup's result is discarded, and any failure is swallowed so the remaining hosts are still
 * tried.
 */
package cn.jiguang.verifysdk.dns;

import cn.jiguang.verifysdk.utils.Logger;

import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class DnsPreFetcher {

    /**
     * Synchronized on the fetcher, so tasks from one instance resolve one host at a time. Any
     * Throwable, such as an unknown host, is ignored.
     */
    private synchronized void preFetch(String host){
        try {
            Logger.i("DNSPreFetcher", "preFetchDns " + host);
            InetAddress.getAllByName(host);
        } catch (Throwable ignored) {

        }
    }

    private static final String[] hosts = new String[]{
            "log1.cmpassport.com",
            "wap.cmpassport.com",
            "www.cmpassport.com",

            "config.cmpassport.com",
            "onekey1.cmpassport.com",
            "opencloud.wostore.cn",

            "open.e.189.cn",
            "id6.me"

    };
    /**
     * Nothing is resolved until the caller runs the task, for example on an executor. get() then
     * yields null once every host has been tried in array order.
     */
    public FutureTask<Void> createTask(){

        return new FutureTask<>(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                for (String host: hosts) {
                    preFetch(host);
                }
                return null;
            }
        });

    }


}
