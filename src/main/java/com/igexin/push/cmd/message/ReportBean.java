package com.igexin.push.cmd.message;

/** An upstream report. */
public final class ReportBean extends OutboundBean {
}
