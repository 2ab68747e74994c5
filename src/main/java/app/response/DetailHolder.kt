/*
 * A BaseResponse that also carries a mutable MemberContactData supplied at construction.
 */
package app.response

import contact.MemberContactData
import response.BaseResponse

class DetailHolder (var param:MemberContactData):BaseResponse()
