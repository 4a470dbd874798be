/*
 * Carries the result of a peripheral request as two item lists and a status, all null when built
 * with the no-argument constructor. statusFromHttpCode turns an HTTP response code into a
 * PeripheralStatus.
 */
package de.solnotia.intercomlib.models.device.peripheral;

import java.util.List;

public final class PeripheralResponse {
   private List primaryItems;
   private List secondaryItems;
   private PeripheralStatus status;

   public PeripheralResponse() {}

   public PeripheralResponse(List list1, List list2, PeripheralStatus status) {
      this.primaryItems = list1;
      this.secondaryItems = list2;
      this.status = status;
   }

   public static PeripheralStatus statusFromHttpCode(int statusCode) {
      (new StringBuilder("Peripheral HTTP-Status response: ")).append(statusCode);
      // Only the nine listed codes get specific statuses; any other code, e.g. 201 or 204, becomes
      // UndefinedError, and 202 maps to PeripheralNotReachable rather than OK.
      return statusCode == 200?PeripheralStatus.OK:(statusCode == 202?PeripheralStatus.PeripheralNotReachable:(statusCode == 400?PeripheralStatus.WrongParameters:(statusCode == 401?PeripheralStatus.AccessDeniedError:(statusCode == 406?PeripheralStatus.UnsupportedPeripheral:(statusCode == 408?PeripheralStatus.TimeOutError:(statusCode == 409?PeripheralStatus.AlreadyConnectedError:(statusCode == 500?PeripheralStatus.ServerError:(statusCode == 503?PeripheralStatus.RelaysBusy:PeripheralStatus.UndefinedError))))))));
   }

   public final List getPrimaryItems() {
      return this.primaryItems;
   }

   public final List getSecondaryItems() {
      return this.secondaryItems;
   }

   public final PeripheralStatus getStatus() {
      return this.status;
   }
}
