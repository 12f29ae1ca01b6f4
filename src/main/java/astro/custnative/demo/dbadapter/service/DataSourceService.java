/*
 * Lazily builds, once, a map from datasource name to a Hikari pool, using the definitions in
 * datasource.json on the classpath. getDataSources uses double-checked locking: a volatile field
 * serves later reads without locking, and the lock makes concurrent first callers build the pools
 * only once. Every pool uses the MariaDB driver, with its URL and credentials taken from its JSON
 * entry.
 */
package astro.custnative.demo.dbadapter.service;

import astro.custnative.demo.dbadapter.model.DataSourceModel;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zaxxer.hikari.HikariDataSource;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class DataSourceService {
    /**
     * volatile makes a thread that sees a non-null map also see the map fully built.
     */
    private volatile Map<String, HikariDataSource> dataSources;
    private final Object lock = new Object();

    private List<DataSourceModel> getDataSourceModels() {
        ObjectMapper mapper = new ObjectMapper();
        try {
            return mapper.readValue(
                    DataSourceService.class.getClassLoader().getResource("datasource.json"),
                    mapper.getTypeFactory().constructCollectionType(List.class, DataSourceModel.class));
        } catch (Exception e) {
            // Any read or parse failure becomes unchecked and leaves the field null, so a later
            // call tries to load the file again.
            throw new RuntimeException(e);
        }
    }

    public Map<String, HikariDataSource> getDataSources() {
        if (this.dataSources != null) {
            return this.dataSources;
        }

        synchronized (lock) {
            // A second check is needed because another thread may have built the map while this
            // one waited for the lock.
            if (this.dataSources != null) {
                return this.dataSources;
            }
            List<DataSourceModel> dataSourceModels = getDataSourceModels();
            Map<String, HikariDataSource> dataSources = dataSourceModels
                    .stream()
                    .collect(Collectors.toMap(DataSourceModel::getDatasourceName, model -> {
                        HikariDataSource dataSource = new HikariDataSource();
                        dataSource.setDriverClassName("org.mariadb.jdbc.Driver");
                        dataSource.setJdbcUrl(model.getUrl());
                        dataSource.setUsername(model.getUsername());
                        dataSource.setPassword(model.getPassword());
                        return dataSource;
                    }));
            // The field is assigned only after every pool is built, so readers never see a partial
            // map.
            this.dataSources = dataSources;
            return dataSources;
        }
    }
}
