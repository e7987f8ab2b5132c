package com.igexin.push.xfr;

/** The probe of one entry, run on the entries' executor. */
final class TransferEntry$1 implements Runnable {
    private final TransferEntry entry;

    TransferEntry$1(TransferEntry entry) {
        this.entry = entry;
    }

    @Override
    public void run() {
        NetworkPolicy policy = entry.policy;
        if (policy != null && entry.info != null) {
            policy.probe(entry.info);
        }
    }
}
