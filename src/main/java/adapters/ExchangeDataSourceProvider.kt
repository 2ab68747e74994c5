package adapters

import exchange.ExchangeDataSource
import msgraph.GraphDataSourceStandIn

/** Hands out the Exchange data source; null when the build has none. */
object ExchangeDataSourceProvider {

    fun getDataSource(): ExchangeDataSource? = GraphDataSourceStandIn

    fun get(): ExchangeDataSource? = getDataSource()
}
