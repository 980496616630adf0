// Stand-in for the Palio server API's pl.com.torn.jpalio.portal.schema.DatabaseSchemaFile: a schema file stored on the server.
package pl.com.torn.jpalio.portal.schema;

import java.util.Date;

public class DatabaseSchemaFile {
  private final Long id;
  private final String code;
  private final String version;
  private final Date createTime;

  public DatabaseSchemaFile (Long id, String code, String version, Date createTime) {
    this.id = id;
    this.code = code;
    this.version = version;
    this.createTime = createTime;
  }

  public Long getId () {
    return id;
  }

  public String getCode () {
    return code;
  }

  public String getVersion () {
    return version;
  }

  public Date getCreateTime () {
    return createTime;
  }
}
