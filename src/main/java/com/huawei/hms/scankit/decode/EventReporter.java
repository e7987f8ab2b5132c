/*
 * Uploads a list of report items through EventUploadTask in batches of up to 500, keeping only
 * items that pass a storage-period check for the given region and policy. report() either sends
 * the whole list under the configured policy or, for one policy value, splits the items into four
 * type groups and uploads each group with its type as the policy.
 */
package com.huawei.hms.scankit.decode;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class EventReporter {
   public List<ReportItem> events;
   public String region;
   public String policy;
   public String url;

   public EventReporter(List<ReportItem> events, String region, String policy, String url) {
      this.events = events;
      this.region = region;
      this.policy = policy;
      this.url = url;
   }

   /**
    * The batch count is size / 500 + 1, so 1200 items give three batches covering 0–500, 500–1000
    * and 1000–1200. Each batch gets its own request id, clock reading and cutoff span.
    */
   private void uploadInBatches(List<ReportItem> allItems, String normalizedPolicy, String normalizedRegion) {
      if (!allItems.isEmpty()) {
         int batchSize = 500;
         int totalBatches = allItems.size() / batchSize + 1;

         for(int index = 0; index < totalBatches; ++index) {
            int start = index * batchSize;
            int end = Math.min(allItems.size(), start + batchSize);
            List<ReportItem> batch = allItems.subList(start, end);
            // Each batch gets its own random UUID string, with every occurrence of a decoded
            // string removed.
            String requestId = UUID.randomUUID().toString().replace(StringDecoder._se_v1("").intern(), "");
            long currentTime = System.currentTimeMillis();
            long storageDays = CacheUtil.getStorageDays(normalizedRegion, normalizedPolicy);
            // 86,400,000 is the number of milliseconds in a day, so 7 storage days give a span of
            // 604,800,000 ms.
            long ttlMs = storageDays * 86400000L;
            List<ReportItem> validItems = new ArrayList<>();

            // Skip events whose storage period has already run out
            for (ReportItem item : batch) {
               long eventTime = item.getTime();
               // The event time is passed as its decimal string, together with the batch's clock
               // reading and span.
               if (!ConfigChecks.isOverdue(String.valueOf(eventTime), currentTime, ttlMs)) {
                  validItems.add(item);
               }
            }

            // If the filter leaves a batch empty, no upload task starts and the batch only logs.
            if (validItems.size() > 0) {
               EventUploadTask reportJob = new EventUploadTask(normalizedRegion, normalizedPolicy, this.url, validItems, requestId);
               reportJob.execute();
            } else {
               Logger2.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
         }

      }
   }

   public void report() {
      String groupedPolicy = StringDecoder._se_v1("").intern();
      // Only an exact match of this.policy takes the grouping path; a null policy falls to the
      // else branch.
      if (groupedPolicy.equals(this.policy)) {
         List<ReportItem> thirdTypeEvents = new ArrayList<>();
         List<ReportItem> secondTypeEvents = new ArrayList<>();
         List<ReportItem> firstTypeEvents = new ArrayList<>();
         List<ReportItem> defaultEvents = new ArrayList<>();

         String firstType = StringDecoder._se_v1("").intern();
         String secondType = StringDecoder._se_v1("").intern();
         String thirdType = StringDecoder._se_v1("").intern();
         String defaultType = StringDecoder._se_v1("").intern();

         // Group events by their type; events without a type go to the default group
         for (ReportItem event : events) {
            String type = event.getType();
            if (TextUtils.isEmpty(type) || defaultType.equals(type)) {
               defaultEvents.add(event);
               continue;
            }

            // An event whose type matches none of the four values joins no group and is not
            // uploaded on this path.
            if (thirdType.equals(type)) {
               thirdTypeEvents.add(event);
            } else if (secondType.equals(type)) {
               secondTypeEvents.add(event);
            } else if (firstType.equals(type)) {
               firstTypeEvents.add(event);
            }
         }

         // The groups are uploaded in this order, each under its own type value as the policy and
         // all with the same region.
         uploadInBatches(defaultEvents, defaultType, this.region);
         uploadInBatches(thirdTypeEvents, thirdType, this.region);
         uploadInBatches(secondTypeEvents, secondType, this.region);
         uploadInBatches(firstTypeEvents, firstType, this.region);
      } else {
         // Any other policy sends every event, ungrouped, under the configured policy.
         uploadInBatches(events, policy, this.region);
      }
   }
}
