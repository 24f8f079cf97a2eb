// Stand-in for the com.cy.library net API (not served): the callback of a CYNet request. The result type
// is read from the subclass's type argument, so a response is parsed into it (String: the body as is).
package com.cy.library.net

abstract class NetListener<T> {

    abstract fun onFail(code: Int, msg: String?)

    abstract fun onSuccess(result: T, origin: String?)
}
