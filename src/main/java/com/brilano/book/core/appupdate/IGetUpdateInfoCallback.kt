/*
 * onResponse receives a parsed query result, and onError is called when parsing failed.
 */
package com.brilano.book.core.appupdate

interface IGetUpdateInfoCallback {
  fun onResponse(response: UpdateResponse)
  fun onError()
}
