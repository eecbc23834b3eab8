/*
 * Immutable holder for a single endpoint string, set once at construction.
 */
package com.welrovex.levl.data.source.cloud;

public class EndPoint {
   private final String endpoint;

   public EndPoint(String endpoint) {
      this.endpoint = endpoint;
   }
   
   public String getEndpoint() {
      return endpoint;
   }
}
