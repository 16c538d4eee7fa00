package app.melrarel.project

/** The project record (app.projects.ProjectEntity) under the package these Kotlin callers import. */
typealias ProjectEntity = app.projects.ProjectEntity
