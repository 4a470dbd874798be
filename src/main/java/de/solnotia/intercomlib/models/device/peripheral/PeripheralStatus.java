/*
 * Outcomes of a peripheral request; PeripheralResponse.statusFromHttpCode picks one per HTTP code
 * and uses UndefinedError for unlisted codes.
 */
package de.solnotia.intercomlib.models.device.peripheral;

public enum PeripheralStatus {
   OK,
   PeripheralNotReachable,
   WrongParameters,
   AccessDeniedError,
   UnsupportedPeripheral,
   TimeOutError,
   AlreadyConnectedError,
   ServerError,
   RelaysBusy,
   UndefinedError
}
