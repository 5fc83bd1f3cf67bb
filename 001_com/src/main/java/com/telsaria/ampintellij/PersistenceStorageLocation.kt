/*
 * Holds constant file names for persisted state, grouped as one shared project file, project-local
 * files and application-level files.
 */
package com.telsaria.ampintellij

object PersistenceStorageLocation {

    /**
     * Only this name starts with ../, so it resolves one directory above whatever base it is
     * joined to.
     */
    const val PROJECT_SHARED = "../amplicode.xml"

    const val PROJECT_LOCAL_JPA = "amplicode-jpa.xml"
    const val PROJECT_LOCAL_DATASOURCE = "amplicode-datasource.xml"
    /**
     * APP_SETTINGS uses this same file name, so the two stay separate only when stored under
     * different directories.
     */
    const val PROJECT_LOCAL_SETTINGS = "amplicode-settings.xml"
    const val PROJECT_LOCAL_TERRAFORM_CACHE = "terraform-cache.xml"
    const val PROJECT_SQL = "amplicode-sql.xml"

    const val APP_REPOSITORIES = "amplicode-repositories.xml"
    const val APP_DATABASE_DRIVERS = "amplicode-database-drivers.xml"
    const val APP_SETTINGS = "amplicode-settings.xml"
    const val APP_KUBERNETES = "amplicode-kubernetes.xml"
    const val APP_CLOUD = "amplicode-cloud.xml"
    const val APP_LICENSING = "amplicode-licensing.xml"
}
