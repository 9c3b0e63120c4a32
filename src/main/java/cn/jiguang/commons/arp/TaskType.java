package cn.jiguang.commons.arp;

/** Where TaskScheduler runs a task: the network pool or the light (local work) pool. */
enum TaskType {
    /**
     * The enum constant decides which of the two pools TaskScheduler hands the task to.
     */
    NETWORK,
    LIGHT_TASK
}
