/*
 * Converts c_2 values into native-auth AuthMethod objects, singly or as a list in the same order,
 * passing four accessor results as constructor arguments.
 */
package app.auth.methods

import com.microsoft.identity.nativeauth.AuthMethod
import iz.c_2

fun c_2.toAuthMethod(): AuthMethod = AuthMethod(
  this.k(),
  this.j(),
  this.l(),
  this.i()
)

fun List<c_2>.toAuthMethods(): List<AuthMethod> = map { it.toAuthMethod() }
