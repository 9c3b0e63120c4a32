package com.tellerel.core.activities

class TaskCenterActivity : ThinActivity("任务中心")
