package com.valvirio.upgradesdk.module.bean;

/**
 * Reply to the upgrade result report. Nothing in it is read: a reply at all means the report
 * arrived.
 */
public class UpdateResultBean {
}
