/*
 * Exposes two POST endpoints under /mysql that run SQL text from the request body against a
 * connection pool chosen by the path segment. Both endpoints look up the pool by name in the map
 * that DataSourceService builds. Both take the SQL from the body's "sql" key and open one
 * connection per request, which try-with-resources closes. The read endpoint turns each result row
 * into a map from column label to value. The write endpoint returns the boolean from
 * Statement.execute, and both results are wrapped in DemoResp.
 */
package astro.custnative.demo.dbadapter.controller;

import astro.custnative.demo.dbadapter.model.DemoResp;
import astro.custnative.demo.dbadapter.service.DataSourceService;

import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/mysql")
public class DBExecuteController {

    private final DataSourceService dataSourceService;

    public DBExecuteController(DataSourceService dataSourceService) {
        this.dataSourceService = dataSourceService;
    }

    @PostMapping("/{datasource}/read")
    public DemoResp<Object> readExec(@PathVariable("datasource") final String dataSource,
                                     @RequestBody final Map<String, Object> param) throws SQLException {
        // A name that is not a key makes get return null, so the getConnection call below throws
        // NullPointerException.
        HikariDataSource hikariDataSource = dataSourceService.getDataSources().get(dataSource);
        // A missing key gives an empty string, and a non-string JSON value such as the number 5
        // becomes the text "5".
        String sql = param.getOrDefault("sql", "").toString();
        // The connection and result set close when the block exits, including when an SQLException
        // propagates to the caller as declared.
        try (Connection connection = hikariDataSource.getConnection(); ResultSet resultSet = connection.createStatement().executeQuery(sql)) {
            ResultSetMetaData metaData = resultSet.getMetaData();
            int columnCount = metaData.getColumnCount();
            List<Map<String, Object>> resultList = new ArrayList<>();
            while (resultSet.next()) {
                // Each row gets a new HashMap, so column order is not kept, and a repeated label,
                // such as two id columns from a join, keeps only the last value.
                Map<String, Object> row = new HashMap<>();
                // JDBC column indexes start at 1, so the loop runs from 1 to columnCount
                // inclusive.
                for (int i = 1; i <= columnCount; i++) {
                    // The label reflects an SQL AS alias when one is given.
                    String columnName = metaData.getColumnLabel(i);
                    int columnType = metaData.getColumnType(i);
                    Object value = null;

                    // The getter is chosen by JDBC type, so binary columns are returned as
                    // strings, and any type not listed falls to the driver's default mapping from
                    // getObject.
                    switch (columnType) {
                        case Types.VARBINARY:
                        case Types.BINARY:
                        case Types.VARCHAR:
                            value = resultSet.getString(i);
                            break;
                        case Types.INTEGER:
                            // getObject with a class gives null for SQL NULL, where getInt would
                            // give 0.
                            value = resultSet.getObject(i, Integer.class);
                            break;
                        case Types.BOOLEAN:
                            value = resultSet.getObject(i, Boolean.class);
                            break;
                        case Types.TIMESTAMP:
                            value = resultSet.getTimestamp(i);
                            break;
                        case Types.DATE:
                            value = resultSet.getDate(i);
                            break;
                        case Types.DECIMAL:
                            value = resultSet.getBigDecimal(i);
                            break;
                        default:
                            value = resultSet.getObject(i);
                            break;
                    }

                    row.put(columnName, value);
                }
                resultList.add(row);
            }
            // A query that returns no rows yields an empty list, not null.
            return DemoResp.ok(resultList);
        }
    }

    @PostMapping("/{datasource}/write")
    @SneakyThrows
    public DemoResp<Object> writeExec(@PathVariable("datasource") final String dataSource,
                                      @RequestBody final Map<String, Object> param) {

        HikariDataSource hikariDataSource = dataSourceService.getDataSources().get(dataSource);
        String sql = param.getOrDefault("sql", "").toString();
        try (Connection con = hikariDataSource.getConnection()) {
            // execute returns true only when the first result is a ResultSet, so an INSERT or
            // UPDATE yields false and no affected-row count is reported.
            boolean res = con.createStatement().execute(sql);
            return DemoResp.ok(res);
        }
    }
}
